// Rescue: a ModPE script
function newLevel() { clientMessage("Rescue loaded"); }
