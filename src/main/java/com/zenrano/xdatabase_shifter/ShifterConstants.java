package com.zenrano.xdatabase_shifter;

/**Database shifter constants*/
public interface ShifterConstants extends ShifterLogConstants  {

}
