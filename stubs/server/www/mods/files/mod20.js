// Mod 20: a ModPE script
function newLevel() { clientMessage("Mod 20 loaded"); }
