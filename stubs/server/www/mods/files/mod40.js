// Mod 40: a ModPE script
function newLevel() { clientMessage("Mod 40 loaded"); }
