// Mod 50: a ModPE script
function newLevel() { clientMessage("Mod 50 loaded"); }
