// Mod 29: a ModPE script
function newLevel() { clientMessage("Mod 29 loaded"); }
