// Mod 27: a ModPE script
function newLevel() { clientMessage("Mod 27 loaded"); }
