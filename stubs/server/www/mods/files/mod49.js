// Mod 49: a ModPE script
function newLevel() { clientMessage("Mod 49 loaded"); }
