// Mod 5: a ModPE script
function newLevel() { clientMessage("Mod 5 loaded"); }
