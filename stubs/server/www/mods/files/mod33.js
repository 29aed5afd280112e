// Mod 33: a ModPE script
function newLevel() { clientMessage("Mod 33 loaded"); }
