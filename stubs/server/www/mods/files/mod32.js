// Mod 32: a ModPE script
function newLevel() { clientMessage("Mod 32 loaded"); }
