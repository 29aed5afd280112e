// Mod 45: a ModPE script
function newLevel() { clientMessage("Mod 45 loaded"); }
