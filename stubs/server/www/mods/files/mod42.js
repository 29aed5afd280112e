// Mod 42: a ModPE script
function newLevel() { clientMessage("Mod 42 loaded"); }
