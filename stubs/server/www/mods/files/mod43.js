// Mod 43: a ModPE script
function newLevel() { clientMessage("Mod 43 loaded"); }
