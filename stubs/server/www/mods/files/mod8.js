// Mod 8: a ModPE script
function newLevel() { clientMessage("Mod 8 loaded"); }
