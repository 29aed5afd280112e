// Mod 24: a ModPE script
function newLevel() { clientMessage("Mod 24 loaded"); }
