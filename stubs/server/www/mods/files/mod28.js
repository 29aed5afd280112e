// Mod 28: a ModPE script
function newLevel() { clientMessage("Mod 28 loaded"); }
