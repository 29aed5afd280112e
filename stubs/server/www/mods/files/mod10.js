// Mod 10: a ModPE script
function newLevel() { clientMessage("Mod 10 loaded"); }
