// Mod 19: a ModPE script
function newLevel() { clientMessage("Mod 19 loaded"); }
