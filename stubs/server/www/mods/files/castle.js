// Castle: a ModPE script
function newLevel() { clientMessage("Castle loaded"); }
