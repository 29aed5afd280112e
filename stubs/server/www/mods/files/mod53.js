// Mod 53: a ModPE script
function newLevel() { clientMessage("Mod 53 loaded"); }
