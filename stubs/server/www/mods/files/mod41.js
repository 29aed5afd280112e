// Mod 41: a ModPE script
function newLevel() { clientMessage("Mod 41 loaded"); }
