// Mod 47: a ModPE script
function newLevel() { clientMessage("Mod 47 loaded"); }
