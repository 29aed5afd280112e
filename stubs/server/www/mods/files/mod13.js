// Mod 13: a ModPE script
function newLevel() { clientMessage("Mod 13 loaded"); }
