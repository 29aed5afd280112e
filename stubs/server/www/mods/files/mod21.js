// Mod 21: a ModPE script
function newLevel() { clientMessage("Mod 21 loaded"); }
