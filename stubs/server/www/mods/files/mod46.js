// Mod 46: a ModPE script
function newLevel() { clientMessage("Mod 46 loaded"); }
