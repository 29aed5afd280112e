// Mod 6: a ModPE script
function newLevel() { clientMessage("Mod 6 loaded"); }
