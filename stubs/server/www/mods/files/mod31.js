// Mod 31: a ModPE script
function newLevel() { clientMessage("Mod 31 loaded"); }
