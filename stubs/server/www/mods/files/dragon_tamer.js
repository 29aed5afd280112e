// Dragon Tamer: a ModPE script
function newLevel() { clientMessage("Dragon Tamer loaded"); }
