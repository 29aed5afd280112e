// Mod 30: a ModPE script
function newLevel() { clientMessage("Mod 30 loaded"); }
