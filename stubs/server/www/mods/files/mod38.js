// Mod 38: a ModPE script
function newLevel() { clientMessage("Mod 38 loaded"); }
