// Mod 34: a ModPE script
function newLevel() { clientMessage("Mod 34 loaded"); }
