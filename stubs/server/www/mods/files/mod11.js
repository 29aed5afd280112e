// Mod 11: a ModPE script
function newLevel() { clientMessage("Mod 11 loaded"); }
