// Mod 51: a ModPE script
function newLevel() { clientMessage("Mod 51 loaded"); }
