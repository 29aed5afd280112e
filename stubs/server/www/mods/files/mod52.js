// Mod 52: a ModPE script
function newLevel() { clientMessage("Mod 52 loaded"); }
