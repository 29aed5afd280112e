// Mod 55: a ModPE script
function newLevel() { clientMessage("Mod 55 loaded"); }
