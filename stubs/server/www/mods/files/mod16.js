// Mod 16: a ModPE script
function newLevel() { clientMessage("Mod 16 loaded"); }
