// Mod 23: a ModPE script
function newLevel() { clientMessage("Mod 23 loaded"); }
