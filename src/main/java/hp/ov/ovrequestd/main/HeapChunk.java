package hp.ov.ovrequestd.main;

/**
* A chunk of heap memory that is allocated and never used.
*/

public
class HeapChunk
{
  /**
   * This holds 400000 bytes for the object's lifetime, and nothing reads or writes them.
   */
  private byte[] _my_memory = null;

    //*************************************************************************
    //*************************************************************************
  public HeapChunk()
  {
    //
    // Reserve 400000 bytes.
    _my_memory = new byte[400000];
  }
}
