// Mod 48: a ModPE script
function newLevel() { clientMessage("Mod 48 loaded"); }
