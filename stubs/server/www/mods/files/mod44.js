// Mod 44: a ModPE script
function newLevel() { clientMessage("Mod 44 loaded"); }
