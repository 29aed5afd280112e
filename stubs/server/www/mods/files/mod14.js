// Mod 14: a ModPE script
function newLevel() { clientMessage("Mod 14 loaded"); }
