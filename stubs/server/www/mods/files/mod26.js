// Mod 26: a ModPE script
function newLevel() { clientMessage("Mod 26 loaded"); }
