// Mod 36: a ModPE script
function newLevel() { clientMessage("Mod 36 loaded"); }
