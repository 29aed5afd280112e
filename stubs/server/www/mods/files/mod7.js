// Mod 7: a ModPE script
function newLevel() { clientMessage("Mod 7 loaded"); }
