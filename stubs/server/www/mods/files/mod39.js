// Mod 39: a ModPE script
function newLevel() { clientMessage("Mod 39 loaded"); }
