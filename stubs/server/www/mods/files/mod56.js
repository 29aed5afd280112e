// Mod 56: a ModPE script
function newLevel() { clientMessage("Mod 56 loaded"); }
