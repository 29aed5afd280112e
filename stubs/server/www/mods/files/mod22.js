// Mod 22: a ModPE script
function newLevel() { clientMessage("Mod 22 loaded"); }
