// Mod 12: a ModPE script
function newLevel() { clientMessage("Mod 12 loaded"); }
