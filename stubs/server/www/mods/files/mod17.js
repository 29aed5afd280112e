// Mod 17: a ModPE script
function newLevel() { clientMessage("Mod 17 loaded"); }
