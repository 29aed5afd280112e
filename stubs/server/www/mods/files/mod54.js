// Mod 54: a ModPE script
function newLevel() { clientMessage("Mod 54 loaded"); }
