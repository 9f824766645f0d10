package com.zenrano.ximporter;

//
// ---> ImporterLogConstants
//

public interface ImporterLogConstants extends LogConstants
{
}
