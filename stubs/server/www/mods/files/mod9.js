// Mod 9: a ModPE script
function newLevel() { clientMessage("Mod 9 loaded"); }
