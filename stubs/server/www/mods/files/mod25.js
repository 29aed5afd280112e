// Mod 25: a ModPE script
function newLevel() { clientMessage("Mod 25 loaded"); }
