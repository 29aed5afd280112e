// Mod 18: a ModPE script
function newLevel() { clientMessage("Mod 18 loaded"); }
