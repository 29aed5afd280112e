// Mod 37: a ModPE script
function newLevel() { clientMessage("Mod 37 loaded"); }
