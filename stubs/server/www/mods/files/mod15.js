// Mod 15: a ModPE script
function newLevel() { clientMessage("Mod 15 loaded"); }
