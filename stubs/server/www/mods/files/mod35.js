// Mod 35: a ModPE script
function newLevel() { clientMessage("Mod 35 loaded"); }
